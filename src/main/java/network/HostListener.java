package network;

/** Rückmeldungen der Suche nach SMB-Servern im lokalen Netz. */
public interface HostListener {
    /** Ein Rechner mit offenem SMB-Port; name ist null, wenn kein Name bekannt ist. */
    void onHostFound(String host, String name, String detail);

    /** Alle Adressen sind geprüft oder die Suche wurde abgebrochen. */
    void onScanFinished();
}
