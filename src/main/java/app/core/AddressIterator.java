/*
 * Walks a list of gRPC address groups one address at a time, using a group cursor and an address
 * cursor that together pick one SocketAddress and its group's Attributes. The getters index the
 * list directly, so they need hasMoreGroups to be true. updateGroups and seekAddress move both
 * cursors.
 */
package app.core;

import io.grpc.Attributes;
import io.grpc.EquivalentAddressGroup;

import java.net.SocketAddress;
import java.util.List;

public final class AddressIterator {
   public List<EquivalentAddressGroup> groups;
   public int groupIndex;
   public int addressIndex;

   public AddressIterator(List<EquivalentAddressGroup> groups) {
      this.groups = groups;
   }

   public boolean hasMoreGroups() {
      return this.groupIndex < this.groups.size();
   }

   public boolean isAtFirst() {
      return this.groupIndex == 0 && this.addressIndex == 0;
   }

   public void advance() {
      EquivalentAddressGroup group = this.groups.get(this.groupIndex);
      ++this.addressIndex;
      // Reaching the end of a group moves to the next group at address 0. For example, in a group
      // of two addresses, advancing from index 1 gives 2, which is not below 2, so the group
      // cursor steps on.
      if (this.addressIndex >= group.getAddresses().size()) {
         ++this.groupIndex;
         this.addressIndex = 0;
      }
   }

   public void reset() {
      this.groupIndex = 0;
      this.addressIndex = 0;
   }

   public SocketAddress getCurrentAddress() {
      return this.groups.get(this.groupIndex).getAddresses().get(this.addressIndex);
   }

   public Attributes getCurrentAttributes() {
      return this.groups.get(this.groupIndex).getAttributes();
   }

   public List<EquivalentAddressGroup> getGroups() {
      return this.groups;
   }

   public void updateGroups(List<EquivalentAddressGroup> groups) {
      this.groups = groups;
      this.reset();
   }

   /**
    * Places the cursors at the first group and position holding an equal address. When nothing
    * matches, it leaves them unchanged and returns false.
    */
   public boolean seekAddress(SocketAddress address) {
      for(int i = 0; i < this.groups.size(); ++i) {
         EquivalentAddressGroup group = this.groups.get(i);
         int indexOf = group.getAddresses().indexOf(address);
         if (indexOf != -1) {
            this.groupIndex = i;
            this.addressIndex = indexOf;
            return true;
         }
      }

      return false;
   }
}
