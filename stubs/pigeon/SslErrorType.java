// Stand-in for the web view plugin's SslErrorType; PigeonMessageHandler maps each to SslError's code.
package pigeon;

public enum SslErrorType {
    DATE_INVALID,
    EXPIRED,
    ID_MISMATCH,
    INVALID,
    NOT_YET_VALID,
    UNTRUSTED,
    UNKNOWN
}
