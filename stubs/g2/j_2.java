// Stand-in for Firebase Remote Config's settings (FirebaseRemoteConfigSettings) and its builder,
// under the obfuscated names the app calls; keeps the minimum fetch interval.
package g2;

public class j_2 {
    public final long minimumFetchIntervalInSeconds;

    private j_2(long seconds) {
        minimumFetchIntervalInSeconds = seconds;
    }

    public static class b_2 {
        private long seconds = 43200;

        /** setMinimumFetchIntervalInSeconds */
        public b_2 d(long s) {
            seconds = s;
            return this;
        }

        /** build */
        public j_2 c() {
            return new j_2(seconds);
        }
    }
}
