// Stand-in for the push library's logging type (the library is served by no registry).
package push.client.logging;

public interface Logger {
    void log(int level, String msg, Throwable e);
}
