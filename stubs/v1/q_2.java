// Stand-in for the runtime library's empty list.
package v1;

import java.util.Collections;
import java.util.List;

public class q_2 {
    public static List g() {
        return Collections.emptyList();
    }
}
