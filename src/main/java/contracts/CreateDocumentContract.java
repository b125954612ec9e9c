package contracts;

import androidx.activity.result.contract.ActivityResultContracts;

/** ActivityResultContracts.CreateDocument for one MIME type; the input is the suggested name. */
public class CreateDocumentContract extends ActivityResultContracts.CreateDocument {

    public CreateDocumentContract(String mimeType) {
        super(mimeType);
    }
}
