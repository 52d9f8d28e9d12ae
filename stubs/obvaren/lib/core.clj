(ns obvaren.lib.core
  "Stand-in for the back end's query library: a query over a Table or Card row and its columns, built
  from the in-memory app DB."
  (:require [obvaren.app-db :as app-db]))

(defn query [source]
  {:source source})

(defn- table-columns [table-id source]
  (for [{:keys [id name fingerprint fk_target_field_id]} (sort-by :id (app-db/select :model/Field :table_id table-id))]
    {:id id :name name :table-id table-id :fingerprint fingerprint :fk-target-field-id fk_target_field_id :lib/source source}))

(defn visible-columns
  "The source's own columns, then those of each table that a foreign key among them reaches."
  [{:keys [source]}]
  (let [own (case (:type source)
              nil (table-columns (:id source) :source/table-defaults)
              :metric (table-columns (:table_id source) :source/table-defaults)
              (map #(assoc % :lib/source :source/card) (:result_metadata source)))]
    (into (vec own)
          (for [{:keys [id fk-target-field-id]} own
                :when fk-target-field-id
                column (table-columns (:table_id (app-db/select-one :model/Field :id fk-target-field-id))
                                      :source/implicitly-joinable)]
            (assoc column :fk-field-id id)))))

(def filterable-columns visible-columns)
