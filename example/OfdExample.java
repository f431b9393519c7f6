import com.zendanix.reader.SignUtil;
import com.zendanix.util.ImageUtil;
import com.zendanix.util.ParseUtil;

import java.io.File;

/**
 * Runs the library's three calls on an OFD file given as the first argument.
 */
public class OfdExample {
    public static void main(String[] args) throws Exception {
        File file = new File(args[0]);
        System.out.println("invoice: " + ParseUtil.parseOfd(file, true, true));
        System.out.println("image:   " + ImageUtil.toImage(file, true));
        System.out.println("seal ok: " + SignUtil.verify(file));
    }
}
