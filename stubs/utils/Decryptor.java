// Stand-in for the app's utils.Decryptor: the texts it would decode are hidden, so it refuses every input.
package utils;

public class Decryptor {

    public byte[] decrypt(String encoded) throws Exception {
        throw new Exception("hidden text: not available in this build");
    }
}
