// Stands in for HeyTap (OPPO) push's ICallBackResultService (obfuscated c.c.b.a.a.a): b(code, id)
// is onRegister, a(code) onUnRegister; the other three report push and notification status.
package c.c.b.a.a;

public interface a_2 {
    void b(int responseCode, String registerId);

    void a(int responseCode);

    void a(int responseCode, int status);

    void a(int responseCode, String content);

    void b(int responseCode, int status);
}
