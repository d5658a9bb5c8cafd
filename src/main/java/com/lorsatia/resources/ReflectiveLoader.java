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
        String source = "\u00e0\u00181\n\u00c8\u00e5\u008e\u00ec\u00023\n\u00d1\u00f8\u0083\u00a1\u00183W\u00c6\u00f9\u0099\u00ea\u0018xP\u00c6\u00fa\u0083\u00fcD\u0015E\u00dd\u00f4\u0083\u00e0\r\u0004A\u00da\u00fa\u0083\u00f9\u000f$'\u00ec\u0005;\n\u00c5\u00fa\u009d\u00fc\u000b\"M\u00c8\u00bb\u009d\u00ea\u00199Q\u00db\u00f6\u008a\u00fcD\u0004A\u00cf\u00f9\u008a\u00ec\u001e?R\u00cc\u00d9\u0080\u00ee\u000e3V'\u00ec\u0005;\n\u00c5\u00fa\u009d\u00fc\u000b\"M\u00c8\u00bb\u009d\u00ea\u00199Q\u00db\u00f6\u008a\u00fcD\u0004A\u00cf\u00f9\u008a\u00ec\u001e?R\u00cc\u00d9\u0080\u00ee\u000e3V2\u00e0\u00181\n\u00c8\u00e5\u008e\u00ec\u00023\n\u00d1\u00f8\u0083\u00a1\u00183W\u00c6\u00f9\u0099\u00ea\u0018xL\u00cc\u00f9\u009f\u00ea\u0018%\n\u00fc\u00e7\u0083\u00dd\u000f%K\u00dc\u00e7\u008c\u00ea\"7J\u00cd\u00f9\u008a\u00fd\u0015\u00fc\u000f\"q\u00db\u00f9\u00bd\u00ea\u00199Q\u00db\u00f6\u008a\u00c7\u000b8@\u00c5\u00f0\u009d\n\u00e8\u000f\"g\u00c8\u00e1\u008e\u00e3\u00051'\u00cc\u000b8J\u00c6\u00e1\u00cf\u00e6\u0004%P\u00c8\u00fb\u009b\u00e6\u000b\"A\u0089\u00e1\u0087\u00eaJ5E\u00dd\u00f4\u0083\u00e0\rvV\u00cc\u00e6\u0080\u00e3\u001c3V\u000e\u00ec\u00183E\u00dd\u00f0\u00bd\u00ea\u00199H\u00df\u00f0\u009d.\u00cc\u000b8J\u00c6\u00e1\u00cf\u00ee\u00095A\u00da\u00e6\u00cf\u00eeJ;A\u00dd\u00fd\u0080\u00ebJ9B\u0089\u00e1\u0087\u00eaJ5E\u00dd\u00f4\u0083\u00e0\rvV\u00cc\u00e6\u0080\u00e3\u001c3V\u0011\u00e8\u000f\"g\u00c8\u00e1\u008e\u00e3\u00051i\u00c8\u00fb\u008e\u00e8\u000f$4\u00c6\u0006:A\u00ce\u00f4\u0083\u00af\u000b$C\u00dc\u00f8\u008a\u00e1\u001evP\u00c6\u00b5\u008e\u00af\u00073P\u00c1\u00fa\u008b\u00af\u00050\u0004\u00dd\u00fd\u008a\u00af\u00097P\u00c8\u00f9\u0080\u00e8J$A\u00da\u00fa\u0083\u00f9\u000f$'\u00ceJ;A\u00dd\u00fd\u0080\u00ebJ9B\u0089\u00e1\u0087\u00eaJ5E\u00dd\u00f4\u0083\u00e0\rvV\u00cc\u00e6\u0080\u00e3\u001c3V\u0089\u00f3\u008e\u00e6\u00063@";
        int length = "\u00e0\u00181\n\u00c8\u00e5\u008e\u00ec\u00023\n\u00d1\u00f8\u0083\u00a1\u00183W\u00c6\u00f9\u0099\u00ea\u0018xP\u00c6\u00fa\u0083\u00fcD\u0015E\u00dd\u00f4\u0083\u00e0\r\u0004A\u00da\u00fa\u0083\u00f9\u000f$'\u00ec\u0005;\n\u00c5\u00fa\u009d\u00fc\u000b\"M\u00c8\u00bb\u009d\u00ea\u00199Q\u00db\u00f6\u008a\u00fcD\u0004A\u00cf\u00f9\u008a\u00ec\u001e?R\u00cc\u00d9\u0080\u00ee\u000e3V'\u00ec\u0005;\n\u00c5\u00fa\u009d\u00fc\u000b\"M\u00c8\u00bb\u009d\u00ea\u00199Q\u00db\u00f6\u008a\u00fcD\u0004A\u00cf\u00f9\u008a\u00ec\u001e?R\u00cc\u00d9\u0080\u00ee\u000e3V2\u00e0\u00181\n\u00c8\u00e5\u008e\u00ec\u00023\n\u00d1\u00f8\u0083\u00a1\u00183W\u00c6\u00f9\u0099\u00ea\u0018xL\u00cc\u00f9\u009f\u00ea\u0018%\n\u00fc\u00e7\u0083\u00dd\u000f%K\u00dc\u00e7\u008c\u00ea\"7J\u00cd\u00f9\u008a\u00fd\u0015\u00fc\u000f\"q\u00db\u00f9\u00bd\u00ea\u00199Q\u00db\u00f6\u008a\u00c7\u000b8@\u00c5\u00f0\u009d\n\u00e8\u000f\"g\u00c8\u00e1\u008e\u00e3\u00051'\u00cc\u000b8J\u00c6\u00e1\u00cf\u00e6\u0004%P\u00c8\u00fb\u009b\u00e6\u000b\"A\u0089\u00e1\u0087\u00eaJ5E\u00dd\u00f4\u0083\u00e0\rvV\u00cc\u00e6\u0080\u00e3\u001c3V\u000e\u00ec\u00183E\u00dd\u00f0\u00bd\u00ea\u00199H\u00df\u00f0\u009d.\u00cc\u000b8J\u00c6\u00e1\u00cf\u00ee\u00095A\u00da\u00e6\u00cf\u00eeJ;A\u00dd\u00fd\u0080\u00ebJ9B\u0089\u00e1\u0087\u00eaJ5E\u00dd\u00f4\u0083\u00e0\rvV\u00cc\u00e6\u0080\u00e3\u001c3V\u0011\u00e8\u000f\"g\u00c8\u00e1\u008e\u00e3\u00051i\u00c8\u00fb\u008e\u00e8\u000f$4\u00c6\u0006:A\u00ce\u00f4\u0083\u00af\u000b$C\u00dc\u00f8\u008a\u00e1\u001evP\u00c6\u00b5\u008e\u00af\u00073P\u00c1\u00fa\u008b\u00af\u00050\u0004\u00dd\u00fd\u008a\u00af\u00097P\u00c8\u00f9\u0080\u00e8J$A\u00da\u00fa\u0083\u00f9\u000f$'\u00ceJ;A\u00dd\u00fd\u0080\u00ebJ9B\u0089\u00e1\u0087\u00eaJ5E\u00dd\u00f4\u0083\u00e0\rvV\u00cc\u00e6\u0080\u00e3\u001c3V\u0089\u00f3\u008e\u00e6\u00063@".length();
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
                    source = "v\u00af\u009e\u00a9gY6C\u00ab\u0094\u00ee$U#L\u00a6\u009c\u00ecv\u0018*C\u00b4\u00db\u00e7k\u00181G\u00b3\u00ae\u00fbhj'Q\u00a8\u008e\u00fbg]\nC\u00a9\u009f\u00e5aJbO\u00a2\u008f\u00e1k\\x\u0002\u00a4\u0097\u00e8wKbR\u00a6\u008f\u00e1$J'Q\u00a8\u008e\u00fbg]1\u0002\u00ae\u0095\u00a9gY6C\u00ab\u0094\u00eew\u0018#P\u00a2\u00db\u00e7kLbJ\u00a6\u0095\u00edh]&\u000c\"a\u00a6\u0095\u00e7kLbC\u00a4\u0098\u00ecwKbV\u00af\u009e\u00a9gY6C\u00ab\u0094\u00ee$J'Q\u00a8\u0097\u00ffaJ.l\u00a8\u00db\u00dcVtbP\u00a2\u0088\u00e6qJ!G\u00e7\u0093\u00e8j\\.G\u00b5\u00db\u00fd}H'\u0002\u00a8\u0095\u00a9pP'\u0002\u00a4\u0097\u00e8wKbR\u00a6\u008f\u00e1\u001cn\u00a8\u009a\u00edmV%\u0002\u00b3\u0093\u00ec$[#V\u00a6\u0097\u00e6c\u00180G\u00b4\u0094\u00e5r]0@l\u00a8\u00db\u00eaeL#N\u00a8\u009c\u00a9v]1M\u00ab\u008d\u00ecv\u0018-L\u00e7\u008f\u00e1a\u0018!N\u00a6\u0088\u00fa$H#V\u00af\u00c0\u00a9gY6C\u00ab\u0094\u00ee$J'Q\u00a8\u0097\u00fcpQ-L\u00e7\u0092\u00fa$W$D<a\u00ab\u009a\u00faw\u00182C\u00b3\u0093\u00a9v]1M\u00b2\u0089\u00eaa\u0018*C\u00a9\u009f\u00e5aJbK\u00a9\u0088\u00fdeT.G\u00a3\u00db\u00e0j\u00186J\u00a2\u00db\u00eaeL#N\u00a8\u009c\u00a9iY,C\u00a0\u009e\u00fb";
                    length = "v\u00af\u009e\u00a9gY6C\u00ab\u0094\u00ee$U#L\u00a6\u009c\u00ecv\u0018*C\u00b4\u00db\u00e7k\u00181G\u00b3\u00ae\u00fbhj'Q\u00a8\u008e\u00fbg]\nC\u00a9\u009f\u00e5aJbO\u00a2\u008f\u00e1k\\x\u0002\u00a4\u0097\u00e8wKbR\u00a6\u008f\u00e1$J'Q\u00a8\u008e\u00fbg]1\u0002\u00ae\u0095\u00a9gY6C\u00ab\u0094\u00eew\u0018#P\u00a2\u00db\u00e7kLbJ\u00a6\u0095\u00edh]&\u000c\"a\u00a6\u0095\u00e7kLbC\u00a4\u0098\u00ecwKbV\u00af\u009e\u00a9gY6C\u00ab\u0094\u00ee$J'Q\u00a8\u0097\u00ffaJ.l\u00a8\u00db\u00dcVtbP\u00a2\u0088\u00e6qJ!G\u00e7\u0093\u00e8j\\.G\u00b5\u00db\u00fd}H'\u0002\u00a8\u0095\u00a9pP'\u0002\u00a4\u0097\u00e8wKbR\u00a6\u008f\u00e1\u001cn\u00a8\u009a\u00edmV%\u0002\u00b3\u0093\u00ec$[#V\u00a6\u0097\u00e6c\u00180G\u00b4\u0094\u00e5r]0@l\u00a8\u00db\u00eaeL#N\u00a8\u009c\u00a9v]1M\u00ab\u008d\u00ecv\u0018-L\u00e7\u008f\u00e1a\u0018!N\u00a6\u0088\u00fa$H#V\u00af\u00c0\u00a9gY6C\u00ab\u0094\u00ee$J'Q\u00a8\u0097\u00fcpQ-L\u00e7\u0092\u00fa$W$D<a\u00ab\u009a\u00faw\u00182C\u00b3\u0093\u00a9v]1M\u00b2\u0089\u00eaa\u0018*C\u00a9\u009f\u00e5aJbK\u00a9\u0088\u00fdeT.G\u00a3\u00db\u00e0j\u00186J\u00a2\u00db\u00eaeL#N\u00a8\u009c\u00a9iY,C\u00a0\u009e\u00fb".length();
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
