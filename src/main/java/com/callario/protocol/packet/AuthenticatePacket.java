/*
 * Carries a single join key string, with Lombok-generated accessors, constructors and toString.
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
public class AuthenticatePacket {
  private String vepVepJoinKey;
}
