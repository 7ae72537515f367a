package com.garnotra.ec.common;

/**
 * Why a request to the mall's servers failed.
 */
public enum CommonErrorCode {
    /** the server could not be reached */
    NETWORK_ERROR,
    /** the server answered with an error status */
    SERVER_ERROR,
    /** the answer could not be read */
    PARSE_ERROR
}
