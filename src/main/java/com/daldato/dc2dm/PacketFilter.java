/*
 * Declares one test that decides whether a given packet is accepted.
 */
package com.daldato.dc2dm;

import com.daldato.dc2dm.packet.Packet;

public interface PacketFilter {
    boolean accept(Packet pkt);
}
