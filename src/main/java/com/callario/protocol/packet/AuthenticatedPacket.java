/*
 * Holds an entity id, a display name and a numeric user id as three fields, with Lombok-generated
 * accessors and constructors.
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
public class AuthenticatedPacket {
  private int yourEntityIdIs;
  private String vepVepDisplayName;
  private long vepVepUserId;
}
