/*
 * Announces a player by entity id and display name; it has the same fields as PlayerInfo but is
 * registered as a separate type.
 */
package com.callario.protocol.packet;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class PlayerJoinPacket {
  private int entityId;
  private String displayName;
}
