(ns obvaren.permissions.core
  "Stand-in for the back end's data permissions: group memberships and per-table grants read from the
  in-memory app DB."
  (:require [obvaren.app-db :as app-db]))

(defn user-group-ids [user-id]
  (app-db/select-fn-set :group_id :model/PermissionsGroupMembership :user_id user-id))

(def ^:private levels
  "Each permission type's values, most restrictive first."
  {:perms/view-data             [:blocked :unrestricted]
   :perms/create-queries        [:no :query-builder]
   :perms/manage-table-metadata [:no :yes]})

(defn table-permission-for-user
  "The most permissive value of `perm-type` that the user's groups hold for the table, else the most
  restrictive."
  [user-id perm-type _db-id table-id]
  (let [held (app-db/select-fn-set :perm_value :model/DataPermissions :perm_type perm-type :table_id table-id
                                   :group_id [:in (user-group-ids user-id)])]
    (or (last (filter held (levels perm-type))) (first (levels perm-type)))))
