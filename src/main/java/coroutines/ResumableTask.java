/*
 * Callback resumed with a single untyped value.
 */
package coroutines;

public interface ResumableTask {

    void resume(Object value);
}
