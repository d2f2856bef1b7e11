/*
 * The kinds of entity the protocol can name: players and blue petals.
 */
package com.callario.protocol.entity;

public enum EntityType {
  PLAYER,
  BLUE_PETAL
}
