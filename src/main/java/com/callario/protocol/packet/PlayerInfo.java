/*
 * Pairs an entity id with a display name, with Lombok getters, setters, constructors and toString.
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
public class PlayerInfo {
  private int entityId;
  private String displayName;
}
