// Stands in for JPush's CustomMessage: a pass-through message (its fields are not read here).
package cn.jpush.android.api;

public class CustomMessage {
}
