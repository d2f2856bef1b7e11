/*
 * An empty message: only its type is sent, with no fields.
 */
package com.callario.protocol.packet;

import lombok.NoArgsConstructor;
import lombok.ToString;

@NoArgsConstructor
@ToString
public class HeartbeatPacket {
}
