package app.ui.callbacks;

import android.app.Activity;
import android.net.nsd.NsdManager;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import app.core.UiCallback;
import app.export.AppUtils;
import app.export.UiTaskRunnable;
import I3.AppSettings;
import app.smb2.HostDiscovery;
import app.smb2.ServiceDescriptor;
import app.smb2.ServiceDiscoveryListener;
import app.task.DispatchTask;

import de.obrevik.ausgaben.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SmbSetupController {
    public final ScaledFontActivity activity;
    public final View root;
    public final View discoveryPanel;
    public final View formPanel;
    public final View progressPanel;
    public final View savedPanel;
    public final View loadingView;
    public final TextView emptyText;
    public final RadioGroup hostContainer;
    public final RadioGroup authGroup;
    public final TextInputEditText pathInput;
    public final TextInputEditText serverInput;
    public final TextInputEditText hostInput;
    public final TextInputEditText usernameInput;
    public final TextInputEditText passwordInput;
    public final TextView statusLabel;
    public final TextView savedText;
    public final View errorPanel;
    public final TextView errorText;
    public final TextView hintText;
    public final MaterialButton saveButton;

    public final AppSettings prefs;
    public final SmbCredentialsListener callback;
    /**
     * This list stays index-aligned with hostContainer's children: entry i is shown by child i.
     * addOrUpdateHost and the index given to each SelectionListener depend on that alignment.
     */
    public final ArrayList hosts = new ArrayList();
    public String host = "";
    public String shareName = "";
    /**
     * A value of 0 means the default port and is left out of the URL. parsePort also maps 445 to
     * 0.
     */
    public int smbPort;
    public String lastUrl = "";
    public String path = "";
    /**
     * The running discovery, or null when none is running. stopDiscovery cancels it and clears
     * this field.
     */
    public HostDiscovery discovery;
    /**
     * Called after every panel change, from both showPanel and showError.
     */
    public UiCallback onHidden;
    /**
     * Once this is set, later calls to setVisible(true) keep whatever panel is currently shown.
     */
    public boolean discoveryStarted;
    public boolean busy;
    /**
     * Skips the saved panel for a single show. It is cleared as discovery starts.
     */
    public boolean forceDiscovery;
    public int selectedHostIndex;

    /**
     * Every view is looked up once from root, so root must already contain each referenced id. The
     * buttons share SmbSetupClickListener and are told apart by the action number passed in.
     */
    public SmbSetupController(ScaledFontActivity activity, View root, AppSettings prefs, SmbCredentialsListener store) {
        this.activity = activity;
        this.root = root;
        this.prefs = prefs;
        this.callback = store;
        discoveryPanel = root.findViewById(R.id.smbDiscoveryPanel);
        formPanel = root.findViewById(R.id.smbFormPanel);
        progressPanel = root.findViewById(R.id.smbProgressPanel);
        savedPanel = root.findViewById(R.id.smbSavedPanel);
        loadingView = root.findViewById(R.id.smbHostsLoading);
        emptyText = root.findViewById(R.id.smbHostsEmptyText);
        hostContainer = root.findViewById(R.id.smbHostRadioGroup);
        authGroup = root.findViewById(R.id.smbAuthGroup);
        pathInput = root.findViewById(R.id.smbPathInput);
        serverInput = root.findViewById(R.id.smbServerInput);
        hostInput = root.findViewById(R.id.smbHostInput);
        usernameInput = root.findViewById(R.id.smbUsernameInput);
        passwordInput = root.findViewById(R.id.smbPasswordInput);
        statusLabel = root.findViewById(R.id.smbStatusLabel);
        savedText = root.findViewById(R.id.smbSavedText);
        errorPanel = root.findViewById(R.id.smbErrorPanel);
        errorText = root.findViewById(R.id.smbErrorText);
        hintText = root.findViewById(R.id.smbHintText);
        saveButton = root.findViewById(R.id.smbSaveButton);

        ((MaterialButton) root.findViewById(R.id.smbRetryButton)).setOnClickListener(new SmbSetupClickListener(this, 0));
        saveButton.setOnClickListener(new SmbSetupClickListener(this, 1));
        ((MaterialButton) root.findViewById(R.id.smbCopyButton)).setOnClickListener(new ClickDispatcher(this, store));
        ((MaterialButton) root.findViewById(R.id.smbOpenButton)).setOnClickListener(new SmbSetupClickListener(this, 2));
        ((MaterialButton) root.findViewById(R.id.smbTestButton)).setOnClickListener(new SmbSetupClickListener(this, 3));
        ((MaterialButton) root.findViewById(R.id.smbChangeButton)).setOnClickListener(new SmbSetupClickListener(this, 4));
        ((MaterialButton) root.findViewById(R.id.smbDisconnectButton)).setOnClickListener(new SmbSetupClickListener(this, 5));
        ((MaterialButton) root.findViewById(2131297115)).setOnClickListener(new SmbSetupClickListener(this, 6));
    }

    public final String saveAndBuildUrl() {
        String value;
        // An empty path field keeps the path already held, for example one set by picking a share.
        if (AppUtils.trimmedText(pathInput).isEmpty()) {
            value = path;
        } else {
            value = AppUtils.textOf(pathInput).trim();
        }

        path = value;
        // With no path at all, "" is returned and the listener is not called.
        if (path.isEmpty()) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("smb://");
            String hostPort;
            if (smbPort > 0) {
                hostPort = host + ':' + smbPort;
            } else {
                hostPort = host;
            }

            builder.append(hostPort);
            builder.append('/');
            builder.append(path);
            String url = builder.toString();
            String username = AppUtils.trimmedText(usernameInput);
            String password = AppUtils.trimmedText(passwordInput);
            // Username and password are trimmed before being handed on together with the URL.
            callback.onCredentials(username, password, url);
            return url;
        }
    }

    public final void showConfirm(Runnable action) {
        Activity current = activity;
        // Nothing is posted once the activity is finishing. Otherwise ActivityCallback code 9 runs
        // the action on the UI thread.
        if (!current.isFinishing()) {
            AppUtils.runOnUi(current, new ActivityCallback(this, 9, action));
        }

    }

    public final void startDiscovery() {
        showPanel(discoveryPanel);
        // The previous run is stopped first so its late results do not land in the list rebuilt
        // below.
        stopDiscovery();
        hosts.clear();
        // The hosts list and the buttons are cleared together to keep them aligned.
        hostContainer.removeAllViews();
        saveButton.setEnabled(false);
        emptyText.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        // Known hosts are stored one per line as up to four pipe-separated fields.
        ArrayList<String[]> saved = new ArrayList<>();
        // An empty preference splits into one empty line, which the length check drops. Example:
        // "Office|nas.local|Backups|445" yields name Office, host nas.local, description Backups
        // and port 445.
        String[] lines = prefs.preferences.getString("smb_known_hosts", "").split("\n");
        for (String line : lines) {
            String[] parts = line.split("\\|", 4);
            if (parts.length >= 2 && !parts[1].isEmpty()) {
                saved.add(new String[]{parts[0], parts[1], parts.length > 2 ? parts[2] : "", parts.length > 3 ? parts[3] : ""});
            }
        }

        for (String[] entry : saved) {
            String name = entry[0];
            String hostPort = entry[1];
            String description = entry[2];
            // An invalid port (-1 from parsePort) becomes 0, and 445 already comes back as 0.
            int port = Math.max(0, parsePort(entry[3]));
            // Saved hosts are added first. A discovered host with the same summary then replaces
            // its entry in place instead of being added twice.
            addOrUpdateHost(new ServiceDescriptor(port, name, hostPort, description));
        }

        HostDiscovery newDiscovery = new HostDiscovery(activity);
        discovery = newDiscovery;
        DispatchTask task = new DispatchTask(8, this);
        // The new discovery's state is reset before both the service listener and the scan thread
        // start using it.
        newDiscovery.cancelled = false;
        newDiscovery.hostNames.clear();
        newDiscovery.hostGroups.clear();
        newDiscovery.hostPorts.clear();
        newDiscovery.executor = Executors.newFixedThreadPool(48);
        try {
            // If the service is missing or the call throws, nsdManager stays null. The scan thread
            // below still runs, so discovery continues without DNS-SD.
            NsdManager manager = (NsdManager) newDiscovery.context.getSystemService("servicediscovery");
            newDiscovery.nsdManager = manager;
            if (manager != null) {
                manager.discoverServices("_smb._tcp", NsdManager.PROTOCOL_DNS_SD, newDiscovery.discoveryListener = new ServiceDiscoveryListener(newDiscovery, task));
            }
        } catch (Exception e) {
            newDiscovery.nsdManager = null;
        }
        // The same DispatchTask (code 8) is given to both the DNS-SD listener and the scan, so
        // results from either source go to one place.
        UiTaskRunnable scan = new UiTaskRunnable(newDiscovery, 2, task);
        new Thread(scan, "smb-discovery").start();
    }

    public final void stopDiscovery() {
        HostDiscovery current = discovery;
        if (current != null) {
            // cancelled is set before anything is stopped so that work still running can see it.
            // shutdownNow then interrupts the pool.
            current.cancelled = true;
            current.stopDiscovery();
            ExecutorService executor = current.executor;
            if (executor != null) {
                executor.shutdownNow();
            }
            // Clearing the field makes a second call do nothing.
            discovery = null;
        }

    }

    /**
     * Exactly one of the four panels ends up visible. Passing any other view hides all four. Error
     * and hint are always hidden, so callers must set a hint after this call, not before.
     */
    public final void showPanel(View panel) {
        errorPanel.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
        discoveryPanel.setVisibility(panel == discoveryPanel ? View.VISIBLE : View.GONE);
        formPanel.setVisibility(panel == formPanel ? View.VISIBLE : View.GONE);
        progressPanel.setVisibility(panel == progressPanel ? View.VISIBLE : View.GONE);
        savedPanel.setVisibility(panel == savedPanel ? View.VISIBLE : View.GONE);
        if (onHidden != null) {
            onHidden.run();
        }

    }

    /**
     * All four panels and the hint are hidden, leaving only the error panel with the given
     * message.
     */
    public final void showError(int messageRes) {
        hintText.setVisibility(View.GONE);
        discoveryPanel.setVisibility(View.GONE);
        formPanel.setVisibility(View.GONE);
        progressPanel.setVisibility(View.GONE);
        savedPanel.setVisibility(View.GONE);
        errorText.setText(messageRes);
        errorPanel.setVisibility(View.VISIBLE);
        if (onHidden != null) {
            onHidden.run();
        }

    }

    public final void setVisible(boolean visible) {
        root.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Hiding stops discovery but does not reset discoveryStarted.
        if (!visible) {
            stopDiscovery();
            return;
        }
        if (discoveryStarted) {
            return;
        }
        discoveryStarted = true;
        if (!forceDiscovery) {
            // The saved panel is shown only when the storage type is "smb" and a target exists. In
            // every other case discovery starts.
            if ("smb".equals(prefs.storageType()) && prefs.hasSmbTarget()) {
                errorPanel.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);
                savedText.setText(activity.getString(R.string.smb_saved, prefs.smbTargetLabel()));
                showPanel(savedPanel);
                return;
            }
        }
        forceDiscovery = false;
        startDiscovery();
    }

    /**
     * Returns 0 for empty input or 445, -1 for text that is not a number or lies outside 1..65535,
     * and otherwise the port. Example: " 8445 " gives 8445, and "70000" gives -1. Leading and
     * trailing spaces are removed before parsing.
     */
    public static int parsePort(String value) {
        String text = value.trim();
        if (text.isEmpty()) {
            return 0;
        } else {
            try {
                int port = Integer.parseInt(text);
                if (port >= 1 && port <= 65535) {
                    // The default SMB port is stored as 0.
                    if (port == 445) {
                        port = 0;
                    }

                    return port;
                } else {
                    return -1;
                }
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }

    public static CharSequence hostLabel(ServiceDescriptor service) {
        String hostPort = service.summary;
        if (service.port > 0) {
            hostPort = hostPort + ':' + service.port;
        }

        if (!service.description.isEmpty()) {
            hostPort = hostPort + " \u00b7 " + service.description;
        }

        if (service.name.equals(service.summary) && service.description.isEmpty() && service.port == 0) {
            return service.summary;
        } else {
            String primary = !service.name.equals(service.summary) ? service.name : service.summary;
            SpannableString text = new SpannableString(primary + '\n' + hostPort);
            // Only the second line, which starts right after the newline, is shrunk to 0.8 of the
            // normal size.
            text.setSpan(new RelativeSizeSpan(0.8F), primary.length() + 1, text.length(), 33);
            return text;
        }
    }

    public final void addOrUpdateHost(ServiceDescriptor service) {
        for (int i = 0; i < hosts.size(); i++) {
            // Hosts are matched by summary. A match replaces the entry and relabels the button at
            // the same index, which relies on the alignment with hostContainer.
            if (((ServiceDescriptor) hosts.get(i)).summary.equals(service.summary)) {
                hosts.set(i, service);
                ((o1.a_2) hostContainer.getChildAt(i)).setText(hostLabel(service));
                return;
            }
        }
        hosts.add(service);
        emptyText.setVisibility(View.GONE);
        o1.a_2 button = new o1.a_2(activity, null);
        button.setId(View.generateViewId());
        button.setText(hostLabel(service));
        // The 48 dp minimum height is converted to pixels for the current display density.
        button.setMinHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48.0F, activity.getResources().getDisplayMetrics()));
        button.setGravity(Gravity.CENTER_VERTICAL);
        // The captured index stays valid because entries are only replaced and never removed,
        // except by clearing both the list and the buttons together.
        int index = hosts.size() - 1;
        button.setOnClickListener(new SelectionListener(this, index, 1));
        hostContainer.addView(button);
    }

    /**
     * Shows the form with one radio button per share of the chosen host; picking one fills the
     * path. A warning (shares not readable) is shown as hint, the path can then be typed.
     */
    public final void offerShares(java.util.List<String> shares, String warning) {
        showPanel(formPanel);
        authGroup.removeAllViews();
        for (String share : shares) {
            o1.a_2 button = new o1.a_2(activity, null);
            button.setId(View.generateViewId());
            button.setText(share);
            button.setMinHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48.0F, activity.getResources().getDisplayMetrics()));
            button.setOnClickListener(v -> {
                // Storing the share in path means saveAndBuildUrl still has it if the path field
                // is later emptied.
                path = share;
                pathInput.setText(share);
            });
            authGroup.addView(button);
        }
        // A single share is picked automatically through its own click handler, which fills the
        // path.
        if (shares.size() == 1) {
            ((o1.a_2) authGroup.getChildAt(0)).performClick();
        }
        if (warning != null) {
            hintText.setText(warning);
            hintText.setVisibility(View.VISIBLE);
        }
    }
}
