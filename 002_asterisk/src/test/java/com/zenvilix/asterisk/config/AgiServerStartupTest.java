/*
 * Checks the AGI server's start-up wiring through reflection. The first test runs
 * ResponsibilityChainInit.init(), then walks each static chain field from its handler head through
 * getNext. It compares the linked handlers with the concrete subclasses that Reflections finds in
 * the head type's package. The second test takes the mapping strategy of a DefaultAgiServer and
 * resolves every name in the fastagi-mapping bundle to a script. It then checks that each
 * AgiInterfaceEnum api has an entry in that bundle.
 */
package com.zenvilix.asterisk.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvilix.asterisk.agi.FakeAgi;
import com.zenvilix.asterisk.enums.AgiInterfaceEnum;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.stream.Collectors;

import org.asteriskjava.fastagi.AgiScript;
import org.asteriskjava.fastagi.DefaultAgiServer;
import org.asteriskjava.fastagi.MappingStrategy;
import org.junit.jupiter.api.Test;
import org.reflections.Reflections;

/**
 * The AGI server's start-up: every handler chain is built, and every script name reaches its class
 * through the mapping strategy that DefaultAgiServer sets up as AsteriskAgiServer creates it.
 */
class AgiServerStartupTest {

    @Test
    void initBuildsEveryChainWithAllItsHandlers() throws Exception {
        ResponsibilityChainInit.init();
        int chains = 0;
        for (Field field : ResponsibilityChainInit.class.getDeclaredFields()) {
            // Only static fields are taken as chains; instance fields are skipped.
            if (!Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            Object chain = field.get(null);
            // Each chain object keeps its first handler in a field named handler, whose declared
            // type is the base handler type used for the package scan.
            Field head = chain.getClass().getDeclaredField("handler");
            head.setAccessible(true);
            Class<?> handlerType = head.getType();
            // every concrete handler in the chain's package is linked once, the final one last
            Set<Class<?>> expected = new Reflections(handlerType.getPackage().getName()).getSubTypesOf(handlerType).stream()
                    .filter(c -> !Modifier.isAbstract(c.getModifiers())).collect(Collectors.toSet());
            Object handler = head.get(chain);
            Object last = null;
            int linked = 0;
            while (handler != null) {
                assertTrue(expected.contains(handler.getClass()), handler.getClass().getName());
                linked++;
                last = handler;
                // getNext is looked up on the base type, so the walk works whatever the concrete
                // handler is; a null ends the chain.
                handler = handlerType.getMethod("getNext").invoke(handler);
            }
            // Together with the contains check above, a lower count means a handler of the package
            // is missing from this chain.
            assertEquals(expected.size(), linked, field.getName());
            assertTrue(last.getClass().getSimpleName().contains("Final"), field.getName());
            chains++;
        }
        // Seven static fields mean seven chains; adding a chain field to ResponsibilityChainInit
        // requires raising this number.
        assertEquals(7, chains);
    }

    @Test
    void everyScriptNameResolvesToItsClass() throws Exception {
        // The anonymous subclass only adds a way to call getMappingStrategy() on a server built
        // from the properties path.
        MappingStrategy strategy = new DefaultAgiServer("/uscale/etc/agi-db.properties") {
            MappingStrategy strategy() {
                return getMappingStrategy();
            }
        }.strategy();
        ResourceBundle mapping = ResourceBundle.getBundle("fastagi-mapping");
        for (String name : mapping.keySet()) {
            // Each name is resolved from a request that FakeAgi builds for it, and the script's
            // class must equal the bundle's value for that name.
            AgiScript script = strategy.determineScript(new FakeAgi(name, null).request(), null);
            assertNotNull(script, name);
            assertEquals(mapping.getString(name), script.getClass().getName());
        }
        for (AgiInterfaceEnum api : AgiInterfaceEnum.values()) {
            assertTrue(mapping.containsKey(api.getApi()), api.getApi());
        }
    }
}
