/*
 * Checks how events are built and delivered. The first test sends one packet of every packet type
 * through PacketReceivedTransmitter into an EventManager and checks the single event that comes
 * out of each. The other two tests drive EventManager directly. One checks the order set by
 * priority and attach order, and that a detached consumer stops. The other checks that consumers
 * attached for a supertype also receive subtype events. Each test builds its own manager, so no
 * consumers carry over between tests.
 */
package com.callario.protocol;

import com.callario.protocol.event.EventConsumer;
import com.callario.protocol.event.EventManager;
import com.callario.protocol.event.EventPriority;
import com.callario.protocol.eventlist.PacketReceivedTransmitter;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Message;
import com.google.protobuf.UnknownFieldSet;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.embedded.EmbeddedChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class EventDispatchTest {

    @Test
    void eachPacketTypeReachesItsOwnEventWithItsOwnPart() throws Exception {
        EventManager eventManager = new EventManager();
        List<Object> events = new ArrayList<>();
        // A consumer attached for Object receives every event the transmitter fires, whatever its
        // class, so the test can inspect the event without knowing its type in advance.
        eventManager.attach(Object.class, new EventConsumer<>(events::add));
        EmbeddedChannel channel = new EmbeddedChannel();
        // The context is only compared by identity at the end, to prove the event carries the
        // exact context it was given.
        ChannelHandlerContext context = channel.pipeline().firstContext();

        for (Protocol.PacketType type : Protocol.PacketType.values()) {
            // UNRECOGNIZED has no part field of its own, and protobuf's getNumber throws for it.
            if (type == Protocol.PacketType.UNRECOGNIZED) continue;
            // The part field is found by the lower-cased enum name, so a type FOO_PACKET must have
            // a field named foo_packet.
            FieldDescriptor field = Protocol.Packet.getDescriptor().findFieldByName(type.name().toLowerCase());
            // Each part carries an unknown varint field holding its type's number. Without it
            // every part would be an empty message, and the equality check on the event's packet
            // could pass even if the wrong part were returned.
            Message part = Protocol.Packet.newBuilder().newBuilderForField(field)
                    .setUnknownFields(UnknownFieldSet.newBuilder().addField(99,
                            UnknownFieldSet.Field.newBuilder().addVarint(type.getNumber()).build()).build()).build();
            Protocol.Packet packet = Protocol.Packet.newBuilder().setPacketType(type).setField(field, part).build();

            // Events from the previous type are cleared, so the size check counts only this
            // packet's events.
            events.clear();
            PacketReceivedTransmitter.callTPacketReceivedEvent(context, type, packet, eventManager);

            assertEquals(1, events.size(), type.name());
            Object event = events.get(0);
            // The expected class name is built from the enum name. For a name like FOO_BAR_PACKET,
            // "_PACKET" is dropped, leaving FOO_BAR, which becomes "Foo" + "Bar", giving
            // FooBarPacketReceivedEvent.
            String expected = Arrays.stream(type.name().replace("_PACKET", "").split("_"))
                    .map(word -> word.charAt(0) + word.substring(1).toLowerCase())
                    .reduce("", String::concat) + "PacketReceivedEvent";
            assertEquals(expected, event.getClass().getSimpleName());
            // Reflection is used because each packet type has its own event class. getPacket must
            // return the typed part, not the whole Packet.
            assertEquals(part, event.getClass().getMethod("getPacket").invoke(event), type.name());
            assertSame(context, event.getClass().getMethod("getChannelHandlerContext").invoke(event));
        }
    }

    @Test
    void consumersRunByPriorityThenAttachOrderAndDetachedOnesStop() {
        EventManager eventManager = new EventManager();
        List<String> calls = new ArrayList<>();
        // LOW is attached first yet must run last, and HIGH is attached third yet must run first.
        // Consumers with no priority run between the two, in the order they were attached.
        eventManager.attach(String.class, new EventConsumer<>(EventPriority.LOW, event -> calls.add("low")));
        // attach hands back the consumer, which is kept as the handle for detach.
        EventConsumer<String> normal = eventManager.attach(String.class, new EventConsumer<>(event -> calls.add("normal")));
        eventManager.attach(String.class, new EventConsumer<>(EventPriority.HIGH, event -> calls.add("high")));
        eventManager.attach(String.class, new EventConsumer<>(event -> calls.add("normal 2")));

        eventManager.invoke("event");
        assertEquals(List.of("high", "normal", "normal 2", "low"), calls);

        calls.clear();
        // Only the detached consumer disappears; the others keep their order.
        eventManager.detach(normal);
        eventManager.invoke("event");
        assertEquals(List.of("high", "normal 2", "low"), calls);
    }

    @Test
    void eachConsumerGetsOnlyItsOwnTypeAndEveryMatchingHandlerRuns() {
        EventManager eventManager = new EventManager();
        List<String> calls = new ArrayList<>();
        eventManager.attach(String.class, new EventConsumer<>(event -> calls.add("string " + event)));
        eventManager.attach(CharSequence.class, new EventConsumer<>(event -> calls.add("chars " + event)));
        eventManager.attach(Number.class, new EventConsumer<>(event -> calls.add("number " + event)));
        eventManager.attach(Integer.class, new EventConsumer<Integer>(event -> calls.add("integer " + (event + 1))));

        eventManager.invoke("a");
        eventManager.invoke(5);
        eventManager.invoke(2.5);
        eventManager.invoke(new Object());
        // Trace: "a" reaches the String consumer and then the CharSequence consumer, in attach
        // order. 5 reaches Number and Integer, and the Integer consumer adds 1, giving 6. 2.5
        // reaches only Number. A plain Object matches no consumer and is dropped without error.
        assertEquals(List.of("string a", "chars a", "number 5", "integer 6", "number 2.5"), calls);
        // Four attaches leave four entries in the handler list.
        assertEquals(4, eventManager.getEventHandlerList().size());
    }
}
