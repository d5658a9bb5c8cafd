package com.lorsatia.resources;

import com.lorsatia.api.ClassNames;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

class ReflectiveLoader extends BaseResolver {
    
    @Override
    protected Object createResolver() {
        Object securityHandler = null;
        try {
            Class<?> factoryClass = ResourceUtils.loadClass(messages[0], this);
            logger.logp(Level.CONFIG, messages[2], messages[7], messages[15]);
            securityHandler = factoryClass.newInstance();
            try {
                Class<?> handlerClass = ResourceUtils.loadClass(messages[3], this);
                // walks factory -> provider -> acceptor and installs the handler through its setter
                Class<?>[] providerParams = new Class<?>[0];
                Object provider = factoryClass.getDeclaredMethod(
                        ClassNames.resolveMethodName(messages[5], factoryClass, providerParams), providerParams)
                        .invoke(securityHandler);
                Class<?> providerClass = provider.getClass();
                Class<?>[] acceptorParams = new Class<?>[0];
                Object handlerAcceptor = providerClass.getDeclaredMethod(
                        ClassNames.resolveMethodName(messages[9], providerClass, acceptorParams), acceptorParams)
                        .invoke(provider);
                Class<?> acceptorClass = handlerAcceptor.getClass();
                Class<?>[] setterParams = {handlerClass};
                Method setter = acceptorClass.getDeclaredMethod(
                        ClassNames.resolveMethodName(messages[4], acceptorClass, setterParams), setterParams);
                ResourceUrlHandler defaultResourceHandler = new ResourceUrlHandler();
                setter.invoke(handlerAcceptor, defaultResourceHandler);
                setDefaultHandler(defaultResourceHandler);
                logger.logp(Level.CONFIG, messages[2], messages[7], messages[17]);
            } catch (ClassNotFoundException e) {
                logger.logp(Level.CONFIG, messages[2], messages[7], messages[14], e);
            } catch (NoSuchMethodException e) {
                logger.logp(Level.CONFIG, messages[2], messages[7], messages[12], e);
            } catch (IllegalArgumentException e) {
                logger.logp(Level.CONFIG, messages[2], messages[7], messages[10], e);
            } catch (IllegalAccessException e) {
                logger.logp(Level.CONFIG, messages[2], messages[7], messages[8], e);
            } catch (InvocationTargetException e) {
                logger.logp(Level.CONFIG, messages[2], messages[7], messages[11], e);
            }
        } catch (ClassNotFoundException e) {
            logger.logp(Level.INFO, messages[2], messages[7], messages[16]);
        } catch (InstantiationException e) {
            logger.logp(Level.WARNING, messages[2], messages[7], messages[6], e);
        } catch (IllegalAccessException e) {
            logger.logp(Level.WARNING, messages[2], messages[7], messages[13], e);
        }
        return securityHandler;
    }

    
    private static final Logger logger;
    private static final String[] messages;

    // decodes the message table: first block with key 56, second block with key 149
    static {
        String[] result = new String[18];
        int index = 0;
        String source = "";
        int length = "".length();
        char ch = 45;
        int pos = -1;
        int pass = -1;
        decode:
        while (true) {
            String chunk = source.substring(++pos, pos + ch);
            switch (pass) {
            default:
                result[index++] = decodeString2(56, toCharBuffer2(chunk));
                if ((pos += ch) < length) {
                    ch = source.charAt(pos);
                } else {
                    source = "";
                    length = "".length();
                    ch = 106;
                    pos = -1;
                    pass = 0;
                }
                break;
            case 0:
                result[index++] = decodeString2(149, toCharBuffer2(chunk));
                if ((pos += ch) < length) {
                    ch = source.charAt(pos);
                } else {
                    messages = result;
                    logger = Logger.getLogger(messages[1]);
                    break decode;
                }
                break;
            }
        }
    }

    private static char[] toCharBuffer2(final String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 215;
        }
        return chars;
    }

    private static String decodeString2(int key, final char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            chars[i] ^= (char) (key ^ (i % 7 == 0 ? 183 :
                      i % 7 == 1 ? 82 :
                      i % 7 == 2 ? 110 :
                      i % 7 == 3 ? 28 :
                      i % 7 == 4 ? 145 :
                      i % 7 == 5 ? 173 : 215));
        }
        return new String(chars).intern();
    }
}
