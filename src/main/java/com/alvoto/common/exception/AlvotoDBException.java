/*
 * Database errors built only through static factories, because every constructor is private. Each
 * factory pairs a fixed error id with an argument array ordered like its parameters. Factories
 * that take an Exception also pass it on as the cause, while the rest carry only strings or
 * objects.
 */
package com.alvoto.common.exception;

import com.alvoto.common.logger.Logger;

public class AlvotoDBException extends AlvotoException {

    static Logger logger = Logger.getLogger(AlvotoDBException.class);

    public static AlvotoDBException createDBSetupException(String db, Exception ex) {
        // The exception is both a message argument and the cause, so its text and its stack trace
        // are both kept.
        return new AlvotoDBException("DB_SETUP_ERROR", new Object[]{db, ex},
                                      ex);
    }

    /**
     * Connection failures carry only the exception, as both the argument and the cause.
     */
    public static AlvotoDBException createDBConnException(Exception ex) {
        return new AlvotoDBException("DB_CONN_ERROR", new Object[]{ex}, ex);
    }

    public static AlvotoDBException createDBConnCloseException(Exception ex) {
        return new AlvotoDBException("DB_CONN_CLOSE_ERROR",
                                      new Object[]{ex}, ex);
    }

    public static AlvotoDBException createDBObjectInsertException(Object bean,
            Exception ex) {
        return new AlvotoDBException("DB_OBJ_INSERT_ERROR",
                                      new Object[]{bean, ex}, ex);
    }

    public static AlvotoDBException createDBObjectUpdateException(Object bean,
            Exception ex) {
        return new AlvotoDBException("DB_OBJ_UPDATE_ERROR",
                                      new Object[]{bean, ex}, ex);
    }

    public static AlvotoDBException createDBObjectLoadException(Class beanClass,
            Object pk, Exception ex) {
        return new AlvotoDBException("DB_OBJ_LOAD_ERROR",
                                      new Object[]{beanClass, pk, ex}, ex);
    }

    public static AlvotoDBException createDBObjectQueryException(String query, Exception ex) {
        return new AlvotoDBException("DB_OBJ_QUERY_ERROR", new Object[]{query,ex}, ex);
    }

    public static AlvotoDBException createDBObjectDeleteException(Object bean,
            Exception ex) {
        return new AlvotoDBException("DB_OBJ_DELETE_ERROR",
                                      new Object[]{bean, ex}, ex);
    }

    /**
     * This factory and the ones that follow, up to the transaction factories, keep no cause, only
     * their message arguments.
     */
    public static AlvotoDBException createDBQueryException(String message) {
        return new AlvotoDBException("DB_QUERY_ERROR",
                                      new Object[]{message});
    }

    public static AlvotoDBException createDBDataException(String message) {
        return new AlvotoDBException("DB_DATA_ERROR",
                                      new Object[]{message});
    }

    public static AlvotoDBException createDBDuplicateException(String data) {
        return new AlvotoDBException("DB_DUPLICATE_ERROR",
                                      new Object[]{data});
    }

    public static AlvotoDBException createDBNullException(String data) {
        return new AlvotoDBException("DB_NULL_ERROR", new Object[]{data});
    }

    public static AlvotoDBException createDBNotFoundException(String searchClass,
            Object id) {
        // searchClass and id go in that order, so createDBNotFoundException("Item", 7) carries
        // {"Item", 7}.
        return new AlvotoDBException("DB_NOT_FOUND",
                                      new Object[]{searchClass, id});
    }

    public static AlvotoDBException createDBTransactionCreateException(String data) {
        return new AlvotoDBException("DB_TRANSACTION_CREATE_ERROR",
                                      new Object[]{data});
    }

    public static AlvotoDBException createDBTransactionCommitException(String data) {
        return new AlvotoDBException("DB_TRANSACTION_COMMIT_ERROR",
                                      new Object[]{data});
    }

    public static AlvotoDBException createDBTransactionRollbackException(String data) {
        return new AlvotoDBException("DB_TRANSACTION_ROLLBACK_ERROR",
                                      new Object[]{data});
    }

    public static AlvotoDBException createDBException(Exception ex) {
        // Unlike the other factories that take an exception, the argument here is ex.toString()
        // rather than the exception object, while the cause still holds ex.
        return new AlvotoDBException("DB_EXCEPTION_ERROR", new Object[]{ex.toString()}, ex);
    }

    /**
     * The constructor chosen decides whether a cause is passed to the superclass.
     */
    private AlvotoDBException(String errorId) {
        super(errorId);
    }

    private AlvotoDBException(String errorId, Object[] varArray) {
        super(errorId, varArray);
    }

    private AlvotoDBException(String errorId, Object[] varArray, Exception cause) {
        super(errorId, varArray, cause);
    }
}
