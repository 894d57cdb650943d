// Stand-in for an AMap search SDK result type (no served package holds this name).
package n;

import java.util.List;

public record a_2(List<String> a, String b, m.b_2 c, String d, String e, String f, List<a_2> g) {}
