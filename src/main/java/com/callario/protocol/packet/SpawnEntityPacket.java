/*
 * Carries one entity.
 */
package com.callario.protocol.packet;

import com.callario.protocol.entity.Entity;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import org.jetbrains.annotations.NotNull;

@Getter
@Setter
@NoArgsConstructor
@ToString
public class SpawnEntityPacket {
  /**
   * The explicit constructor requires a non-null entity, while the no-arg constructor leaves this
   * field unset until the setter fills it in.
   */
  @NotNull
  private Entity entity;

  public SpawnEntityPacket(@NotNull Entity entity) {
    this.entity = entity;
  }
}
