package br.com.elnonix.example;

import br.com.elnonix.adsrt.lib.AdsException;

/**
 * A start hook of the tests: reads the customers through the entity's own connection.
 */
public class StartHook extends Customer {

    static boolean started;

    public void start() throws AdsException {
        findAll();
        next();
        close();
        started = true;
    }
}
