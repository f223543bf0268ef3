// Stands in for vivo push's IPushActionListener (obfuscated c.g.a.a): told the state (0 = success)
// of turning push on or off.
package c.g.a;

public interface a_2 {
    void a(int state);
}
