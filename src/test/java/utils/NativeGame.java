/*
 * A Robolectric shadow that takes the place of Utils's native methods, appending one line per call
 * to calls so tests can assert what the game received; HostTest clears the list before each test.
 */
package utils;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The game's native side: records what Utils hands to it. */
@Implements(Utils.class)
public class NativeGame {
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void buyIABResponsed(int result) {
        calls.add("buyIABResponsed " + result);
    }

    @Implementation
    protected static void buyIABSuccessWithToken(String data, String signature) {
        calls.add("buyIABSuccessWithToken " + data + " " + signature);
    }

    @Implementation
    protected static void onIABProductsDetail(String data, String signature) {
        // Only data is recorded; the signature is dropped.
        calls.add("onIABProductsDetail " + data);
    }

    @Implementation
    protected static void didCompleteAdMustReward() {
        calls.add("didCompleteAdMustReward");
    }
}
