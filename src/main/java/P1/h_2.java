package P1;

import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

/** Makes a cipher engine by algorithm name. */
public interface h_2 {
    Object h(String algorithm) throws NoSuchAlgorithmException, NoSuchPaddingException;
}
