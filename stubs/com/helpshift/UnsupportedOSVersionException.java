// Stand-in for the Helpshift SDK's exception for an unsupported OS version (the SDK is not served).
package com.helpshift;

public class UnsupportedOSVersionException extends Exception {
}
