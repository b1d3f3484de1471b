// Stand-in for the ZIM face-verification SDK (a device camera plus the vendor's liveness service).
// No camera is used and no server is called: the scan passes when the device has a front camera
// and a certifyId from face-init is given, and fails otherwise.
package zimface;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class ZimFace {
    public static final int CODE_PASSED = 1000;
    public static final int CODE_CANCELED = 1003;
    public static final int CODE_NO_CAMERA = 2002;
    public static final int CODE_BAD_PARAM = 2006;

    public interface Callback {
        void onResult(int code, String message);
    }

    public static void verify(Activity activity, String certifyId, String url, Callback callback) {
        if (TextUtils.isEmpty(certifyId)) {
            callback.onResult(CODE_BAD_PARAM, "缺少认证编号");
        } else if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            callback.onResult(CODE_NO_CAMERA, "无法使用前置摄像头");
        } else {
            callback.onResult(CODE_PASSED, "认证通过");
        }
    }
}
