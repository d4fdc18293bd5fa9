// Stand-in for OpenIAB's AmazonAppstore (org.onepf:openiab is not served here): only the check
// whether Amazon's billing classes are on the classpath.
package org.onepf.oms.appstore;

public class AmazonAppstore {

    public static boolean hasAmazonClasses() {
        try {
            Class.forName("com.amazon.device.iap.PurchasingService");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
