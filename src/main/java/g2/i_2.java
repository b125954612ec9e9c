package g2;

/** Ein Kontext in den Fehlerdaten einer SMB2-Antwort. */
public abstract class i_2 {
}
