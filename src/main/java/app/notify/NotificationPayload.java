package app.notify;

import android.os.Parcel;
import android.os.Parcelable;

import app.db.tasks.ParseState;
import app.db.tasks.Row;

import java.util.ArrayList;

/**
 * One row of the notification batch: a buffered bank notification together with the booking
 * the rules or an existing booking suggest for it. Parcelable so the batch screen can keep its
 * rows and hand one to the booking editor.
 */
public final class NotificationPayload implements Parcelable {
    /** Buffer row id. */
    public long id;
    public String packageName = "";
    public String key = "";
    public long postTime;
    public String title = "";
    public String text = "";
    /** Coordinates where the notification arrived ("lat,lng"), or "". */
    public String category = "";
    /** Payee of the suggested booking. */
    public String subText = "";
    /** Payee text the rules read from the notification. */
    public String bigText = "";
    /** Account of the suggested booking. */
    public String summary = "";
    /** Category (title) of an existing matching booking. */
    public String sortKey = "";
    /** Note of the suggested booking. */
    public String shortcut = "";
    public String group = "";
    /** Split rows of an existing booking: category, amount and income flag (-1 = none, 1, 0). */
    public ArrayList<String> actions = new ArrayList<>();
    public long[] actionTimes = new long[0];
    public int[] actionFlags = new int[0];
    /** Counter account of a transfer. */
    public String replyText = "";
    /** Currency found in the text that differs from the account's currency, or "". */
    public String channel = "";
    /** Booking date in epoch milliseconds. */
    public long lastUpdate;
    /** Amount in cents. */
    public long readyAt;
    /** Income instead of expense. */
    public boolean clearable;
    /** All matching rules agreed on amount and direction. */
    public boolean ongoing;
    /** An existing booking of the same amount serves as template. */
    public boolean wearOnly;
    public Boolean replyable;
    /** The suggestion is a transfer. */
    public boolean hasReply;
    /** Changed by the user in the editor; a rule is learned from it on saving. */
    public boolean hidden;
    /** Already booked: a booking of this amount and account lies near the date. */
    public boolean dismissed;
    /** Duplicates another row of the batch. */
    public boolean done;

    public NotificationPayload() {
    }

    /** Title and text as one note. */
    public String getCombinedText() {
        if (title.isEmpty()) return text;
        if (text.isEmpty()) return title;
        return title + "\n" + text;
    }

    /**
     * 0 = ready; 1 = no amount recognized; 2 = no account; 3 = foreign currency not yet checked
     * by the user; 4 = transfer without a counter account.
     */
    public int getReplyState() {
        if (readyAt <= 0) return 1;
        if (summary.isEmpty()) return 2;
        if (!channel.isEmpty() && !hidden) return 3;
        if (hasReply && (replyText.isEmpty() || replyText.equalsIgnoreCase(summary))) return 4;
        return 0;
    }

    public boolean hasActions() {
        return !actions.isEmpty();
    }

    /** The suggested booking, for the editor. */
    public ParseState toBooking() {
        ParseState b = new ParseState();
        b.length = readyAt;
        b.isCompressed = clearable;
        b.visible = hasReply;
        b.name = subText;
        b.label = summary;
        b.comment = replyText;
        b.summary = shortcut;
        b.position = lastUpdate;
        b.title = hasActions() ? actions.get(0) : sortKey;
        b.children = new ArrayList<>();
        for (int i = 0; i < actions.size(); i++) {
            int flag = actionFlags[i];
            b.children.add(new Row(0L, actions.get(i), actionTimes[i], flag < 0 ? null : flag == 1));
        }
        return b;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeLong(postTime);
        out.writeLong(lastUpdate);
        out.writeLong(readyAt);
        for (String s : new String[]{packageName, key, title, text, category, subText, bigText,
                summary, sortKey, shortcut, group, replyText, channel}) {
            out.writeString(s);
        }
        out.writeStringList(actions);
        out.writeLongArray(actionTimes);
        out.writeIntArray(actionFlags);
        out.writeInt(replyable == null ? -1 : replyable ? 1 : 0);
        out.writeBooleanArray(new boolean[]{clearable, ongoing, wearOnly, hasReply, hidden, dismissed, done});
    }

    public static final Creator<NotificationPayload> CREATOR = new Creator<NotificationPayload>() {
        @Override
        public NotificationPayload createFromParcel(Parcel in) {
            NotificationPayload p = new NotificationPayload();
            p.id = in.readLong();
            p.postTime = in.readLong();
            p.lastUpdate = in.readLong();
            p.readyAt = in.readLong();
            p.packageName = in.readString();
            p.key = in.readString();
            p.title = in.readString();
            p.text = in.readString();
            p.category = in.readString();
            p.subText = in.readString();
            p.bigText = in.readString();
            p.summary = in.readString();
            p.sortKey = in.readString();
            p.shortcut = in.readString();
            p.group = in.readString();
            p.replyText = in.readString();
            p.channel = in.readString();
            in.readStringList(p.actions);
            p.actionTimes = in.createLongArray();
            p.actionFlags = in.createIntArray();
            int r = in.readInt();
            p.replyable = r < 0 ? null : r == 1;
            boolean[] f = new boolean[7];
            in.readBooleanArray(f);
            p.clearable = f[0];
            p.ongoing = f[1];
            p.wearOnly = f[2];
            p.hasReply = f[3];
            p.hidden = f[4];
            p.dismissed = f[5];
            p.done = f[6];
            return p;
        }

        @Override
        public NotificationPayload[] newArray(int size) {
            return new NotificationPayload[size];
        }
    };
}
