package pdf.cos;

import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSName;

import java.util.AbstractMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** A PDF dictionary (pdfbox COSDictionary); items is a live view of its entries. */
public final class PdfDictionary implements PdfObject {
    public final COSDictionary dict;
    public final Map<PdfName, PdfObject> items = new AbstractMap<PdfName, PdfObject>() {
        @Override
        public boolean containsKey(Object key) {
            return key instanceof PdfName && dict.containsKey(((PdfName) key).cos);
        }

        @Override
        public Set<Entry<PdfName, PdfObject>> entrySet() {
            Set<Entry<PdfName, PdfObject>> entries = new LinkedHashSet<>();
            for (Map.Entry<COSName, COSBase> e : dict.entrySet()) {
                entries.add(new SimpleImmutableEntry<>(new PdfName(e.getKey()), PdfObject.of(e.getValue())));
            }
            return entries;
        }
    };

    public PdfDictionary(COSDictionary dict) {
        this.dict = dict;
    }

    @Override
    public COSBase getCOSObject() {
        return dict;
    }

    /** The value under key, indirect objects resolved. */
    public PdfObject getDictionaryObject(PdfName key) {
        return PdfObject.of(dict.getDictionaryObject(key.cos));
    }

    /** The name under key, or null if there is none. */
    public PdfName getNameItem(PdfName key) {
        COSName name = dict.getCOSName(key.cos);
        return name == null ? null : new PdfName(name);
    }
}
