package f;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContract;

/** AppCompatActivity under its obfuscated name; the app's activities descend from it. */
public class m_2 extends androidx.appcompat.app.AppCompatActivity {

    /** registerForActivityResult. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public final androidx.activity.result.c_2 r(ActivityResultContract contract, ActivityResultCallback callback) {
        return new androidx.activity.result.c_2(registerForActivityResult(contract, callback));
    }
}
