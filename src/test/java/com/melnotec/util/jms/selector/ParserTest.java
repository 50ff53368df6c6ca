/*
 * Builds JMS message selectors with Parser and applies them to a text message that carries headers
 * and typed properties. One test joins comparison, LIKE, BETWEEN, IN, arithmetic and IS NULL into
 * a single selector that must accept the message. Another feeds malformed selectors that parse
 * must reject with InvalidSelectorException. A third checks LIKE patterns that contain several
 * wildcards.
 */
package com.melnotec.util.jms.selector;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melnotec.jms.core.JMSQueue;
import com.melnotec.jms.message.JMSTextMessage;

import javax.jms.DeliveryMode;
import javax.jms.InvalidSelectorException;

import org.junit.Test;

/**
 * Selectors built by the parser accept and reject messages by header and property expressions.
 */
public class ParserTest {

    @Test
    public void selectorMatchesHeadersAndProperties() throws Exception {
        JMSTextMessage msg = new JMSTextMessage();
        msg.setJMSDestination(new JMSQueue("q"));
        msg.setJMSPriority(7);
        msg.setJMSDeliveryMode(DeliveryMode.PERSISTENT);
        msg.setJMSType("order");
        msg.setStringProperty("region", "north-east");
        msg.setIntProperty("qty", 12);
        msg.setDoubleProperty("price", 2.5);

        Parser parser = new Parser();
        // Worked through: qty * price is 12 * 2.5 = 30, which meets >= 30; missing is never set,
        // so IS NULL holds; the delivery mode is PERSISTENT, so the NOT clause is true.
        String accepted = "JMSPriority > 5 AND JMSType = 'order' AND region LIKE 'north%' "
                + "AND qty BETWEEN 10 AND 20 AND qty * price >= 30 AND region IN ('north-east', 'west') "
                + "AND missing IS NULL AND NOT (JMSDeliveryMode = 'NON_PERSISTENT')";
        assertTrue(parser.parse(accepted).accept(msg));
        // qty 12 lies between 10 and 20, so NOT BETWEEN is false, and region is not south, so the
        // whole OR is false.
        assertFalse(parser.parse("qty NOT BETWEEN 10 AND 20 OR region = 'south'").accept(msg));
        // an absent property makes the comparison unknown, which rejects
        assertFalse(parser.parse("missing > 1").accept(msg));
        // An empty selector sets no condition, so the message is accepted.
        assertTrue(parser.parse("").accept(msg));
    }

    @Test
    public void badSelectorIsRejected() {
        // Each string fails for a different reason: a missing operand, an unclosed string, a
        // string added to a number, a number as a LIKE pattern, a dangling AND, and a reserved
        // word used as an identifier.
        String[] bad = { "qty >", "region = 'open", "qty + 'x' > 1", "region LIKE 5", "qty = 1 AND", "between = 1" };
        Parser parser = new Parser();
        for (int i = 0; i < bad.length; i++) {
            try {
                parser.parse(bad[i]);
                // This line is reached only if parse returned normally, that is, accepted the
                // selector.
                fail("accepted " + bad[i]);
            } catch (InvalidSelectorException e) {
                // expected
            }
        }
    }

    @Test
    public void likeMatchesPastTheLastOccurrenceAndAfterWildcards() throws Exception {
        JMSTextMessage msg = new JMSTextMessage();
        msg.setStringProperty("region", "north-east");
        Parser parser = new Parser();
        // In north-east, %t%e% matches the t at index 3 and then an e after it; in %_-east the _
        // must take exactly the h before -east, while % takes nort.
        assertTrue(parser.parse("region LIKE '%t%e%' AND region LIKE '%_-east'").accept(msg));
    }
}
