// Stand-in for the obfuscated async HTTP client's response handler (com.c.a.a.c).
// a(String) receives the body of a 2xx response; a(Throwable, String) a failure or any other
// status, with the body if there was one. Callers override the ones they need.
package com.c.a.a;

public class c {
    public void a(String responseBody) {
    }

    public void a(Throwable error, String responseBody) {
    }
}
