/*
 * Carries one state for LiveData observers: a status code, optional data and an optional message.
 * Three factories fill in only the fields that match each status.
 */
package app.repository;

public final class Result<T> {

    // 1 = loading, 2 = success, 4 = error
    public int status;
    public T data;
    public String message;

    public Result(int status, Object data, String message) {
        this.status = status;
        this.data = (T) data;
        this.message = message;
    }

    public static <T> Result<T> success(T data) {
        return new Result<>(2, data, null);
    }

    public static <T> Result<T> error(String msg) {
        return new Result<>(4, null, msg);
    }

    public static <T> Result<T> loading() {
        return new Result<>(1, null, null);
    }
}
