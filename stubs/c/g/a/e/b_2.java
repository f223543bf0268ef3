// Stands in for vivo push's UPSNotificationMessage (obfuscated c.g.a.e.b): a clicked notification
// (its fields are not read here).
package c.g.a.e;

public class b_2 {
}
