/*
 * Wraps a list of entities.
 */
package com.callario.protocol.packet;

import com.callario.protocol.entity.Entity;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import org.jetbrains.annotations.NotNull;

@Getter
@Setter
@NoArgsConstructor
@ToString
public class EntityListPacket {
  /**
   * Marked as required and set by the explicit constructor, but the no-arg constructor leaves it
   * null until the setter is called.
   */
  @NotNull
  private List<Entity> entityList;

  public EntityListPacket(@NotNull List<Entity> entityList) {
    this.entityList = entityList;
  }
}
