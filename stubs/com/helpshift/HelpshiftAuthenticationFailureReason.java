// Stand-in for the Helpshift SDK's authentication failure reason (the SDK is not served). With no
// server and no user login nothing fails authentication, so it has no values.
package com.helpshift;

public enum HelpshiftAuthenticationFailureReason {
}
