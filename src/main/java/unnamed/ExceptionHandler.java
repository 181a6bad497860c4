package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Обработчик неперехваченных исключений.
 * Регистрируется как обработчик по умолчанию для всех потоков.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final Logger logger = Logger.getLogger(ExceptionHandler.class.getName());

    /** Логирует неперехваченное исключение. */
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Only logs the exception. The thread still ends, and nothing is shown to the user.
        logger.log(Level.SEVERE, "Неперехваченное исключение в потоке: " + thread.getName(), throwable);
    }

    /** Устанавливает данный обработчик как обработчик по умолчанию. */
    public static void install() {
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
        // Names this class through the AWT system property for exceptions on the event dispatch
        // thread.
        System.setProperty("sun.awt.exception.handler", ExceptionHandler.class.getName());
        logger.info("Обработчик исключений зарегистрирован (только логирование)");
    }
}
