// Stand-in for an AMap search SDK result type (no served package holds this name).
package s;

public record e_2(String a, String b) {}
