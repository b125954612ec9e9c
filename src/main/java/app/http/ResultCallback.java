package app.http;

import app.check.CheckResult;

import okhttp3.ConnectionPool;
import okhttp3.internal.concurrent.TaskRunner;
import okhttp3.internal.connection.RealConnectionPool;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Zwei Rollen in einer Klasse: als Verbindungsprüfung sammelt sie die Schritte (startStep, dann
 * stepPassed oder stepFailed) als {@link CheckResult}; mit (runner, unit) gebaut hält sie den
 * HTTP-Verbindungspool (höchstens 5 freie Verbindungen, 5 Zeiteinheiten Leerlauf).
 */
public final class ResultCallback {
    public final ArrayList<CheckResult> steps = new ArrayList<>();
    public String currentStep = "";
    public final ConnectionPool pool;

    public ResultCallback() {
        pool = null;
    }

    public ResultCallback(Object runner, TimeUnit unit) {
        pool = new ConnectionPool(new RealConnectionPool(runner instanceof TaskRunner ? (TaskRunner) runner : TaskRunner.INSTANCE, 5, 5L, unit));
    }

    public void startStep(String name) {
        currentStep = name == null ? "" : name;
    }

    public void stepPassed(String detail) {
        finishStep(currentStep, detail, true);
    }

    public void stepFailed(String detail) {
        finishStep(currentStep, detail, false);
    }

    public void finishStep(String name, String detail, boolean passed) {
        String label = detail == null || detail.isEmpty() ? name : name + ": " + detail;
        steps.add(new CheckResult(label, passed));
        currentStep = "";
    }
}
