// Stand-in for an AMap search SDK result type (no served package holds this name).
package k;

import java.util.Date;
import java.util.List;

public record a_2(float a, List<m.b_2> b, String c, String d, String e, String f, List<e_2> g, String h,
        List<m.b_2> i, float j, Date k, Date l, String m, String n, float o) {}
