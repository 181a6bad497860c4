/*
 * Answers whether to flush the session before commit, and the answer is always true.
 */
package unnamed;

/**
 * Нужно ли сбрасывать сессию перед фиксацией транзакции. Фиксация и так сбрасывает сессию, поэтому
 * сброс всегда разрешён.
 */
public class FlushPolicy {

    public boolean isFlushEnabled() {
        return true;
    }
}
