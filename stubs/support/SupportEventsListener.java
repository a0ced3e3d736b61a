// Stand-in for the customer support (Helpshift) SDK's events listener (the SDK is not served).
package support;

import com.helpshift.HelpshiftAuthenticationFailureReason;

import java.util.Map;

public interface SupportEventsListener {
    void onEventOccurred(String eventName, Map<String, Object> data);

    void onAuthenticationFailure(HelpshiftAuthenticationFailureReason reason);
}
