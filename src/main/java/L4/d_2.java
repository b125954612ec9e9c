package L4;

import androidx.core.util.Preconditions;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.io.Closeable;
import java.io.IOException;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/** Static helpers R8 merged under one name. */
public final class d_2 {
    private d_2() {
    }

    /** The index of the named result column; throws when the statement has none of that name. */
    public static int w(SQLiteStatement statement, String name) {
        return SQLiteStatementUtil.getColumnIndexOrThrow(statement, name);
    }

    public static int e(int value) {
        return Preconditions.checkArgumentNonnegative(value);
    }

    public static void d(String message, boolean expression) {
        Preconditions.checkArgument(expression, message);
    }

    /** Closes quietly: an error while closing is dropped. */
    public static void l(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The continuation as its dispatcher intercepts it. */
    public static <T> Continuation<T> A(Continuation<T> continuation) {
        return IntrinsicsKt.intercepted(continuation);
    }
}
