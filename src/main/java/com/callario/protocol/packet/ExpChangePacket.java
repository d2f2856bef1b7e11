/*
 * Reports a new int value for one entity, identified by its entity id.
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
public class ExpChangePacket {
  private int entityId;
  private int newValue;
}
