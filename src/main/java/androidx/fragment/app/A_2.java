package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * The ActivityResultContracts the app uses, chosen by kind: 1 GetContent, 2 OpenDocument,
 * 3 OpenDocumentTree, 4 OpenMultipleDocuments, 6 RequestPermission, 7 StartActivityForResult,
 * 8 TakePicture.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class A_2 extends ActivityResultContract<Object, Object> {

    public final int a;
    private final ActivityResultContract contract;

    public A_2(int kind) {
        a = kind;
        switch (kind) {
            case 1: contract = new ActivityResultContracts.GetContent(); break;
            case 2: contract = new ActivityResultContracts.OpenDocument(); break;
            case 3: contract = new ActivityResultContracts.OpenDocumentTree(); break;
            case 4: contract = new ActivityResultContracts.OpenMultipleDocuments(); break;
            case 6: contract = new ActivityResultContracts.RequestPermission(); break;
            case 7: contract = new ActivityResultContracts.StartActivityForResult(); break;
            case 8: contract = new ActivityResultContracts.TakePicture(); break;
            default: throw new IllegalArgumentException("kind " + kind);
        }
    }

    @Override
    public Intent createIntent(Context context, Object input) {
        return contract.createIntent(context, input);
    }

    @Override
    public SynchronousResult<Object> getSynchronousResult(Context context, Object input) {
        return contract.getSynchronousResult(context, input);
    }

    @Override
    public Object parseResult(int resultCode, Intent intent) {
        return contract.parseResult(resultCode, intent);
    }
}
