/*
 * The signers of a package as SHA-256 hex digests of their certificates, and, for a single signer
 * on API 28+, the digests of its rotation history (lineage); lineage is null otherwise.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashSet;
import java.util.Set;

public final class SignatureInfo {
    public final Set signers;
    public final Set lineage;

    public SignatureInfo(Set signers, Set lineage) {
        this.signers = signers;
        this.lineage = lineage;
    }

    /**
     * From API 28, signingInfo is read. If it is null, the result has empty signers and a null
     * lineage. The history is only read when there is a single signer; with multiple signers,
     * lineage stays null.
     */
    public static SignatureInfo of(PackageInfo info) throws NoSuchAlgorithmException {
        if (Build.VERSION.SDK_INT >= 28) {
            SigningInfo signing = info.signingInfo;
            if (signing == null) {
                return new SignatureInfo(new LinkedHashSet(), null);
            }
            Set signers = digests(signing.getApkContentsSigners());
            Set lineage = signing.hasMultipleSigners() ? null : digests(signing.getSigningCertificateHistory());
            return new SignatureInfo(signers, lineage);
        }
        // Below API 28, the signatures field gives the signers and lineage is always null.
        return new SignatureInfo(digests(info.signatures), null);
    }

    /**
     * Returns one lowercase hex SHA-256 per certificate, which is 64 characters for the 32-byte
     * digest. LinkedHashSet keeps the first-seen order and merges equal certificates. A null array
     * gives an empty set.
     */
    private static Set digests(Signature[] signatures) throws NoSuchAlgorithmException {
        Set result = new LinkedHashSet();
        if (signatures != null) {
            for (Signature signature : signatures) {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    // Masking with 0xff makes each byte unsigned, so the byte -1 prints as "ff"
                    // instead of a sign-extended value.
                    hex.append(String.format("%02x", b & 0xff));
                }
                result.add(hex.toString());
            }
        }
        return result;
    }
}
