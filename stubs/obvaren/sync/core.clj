(ns obvaren.sync.core
  "Stand-in for the back end's sync step: fingerprints and field values computed from the rows of the
  in-memory warehouse."
  (:require [obvaren.app-db :as app-db]))

(defn- column-values [{:keys [table_id name]}]
  (map (keyword name) (app-db/select :warehouse/Row :table_id table_id)))

(defn fingerprint-field! [field]
  (let [values (column-values field)
        present (remove nil? values)
        fingerprint (cond-> {:global {:distinct-count (long (count (distinct values)))
                                      :nil% (if (seq values) (double (/ (- (count values) (count present)) (count values))) 0.0)}}
                      (and (seq present) (every? number? present))
                      (assoc :type {:type/Number {:min (apply min present)
                                                  :max (apply max present)
                                                  :avg (double (/ (reduce + present) (count present)))}}))]
    (app-db/update! :model/Field (:id field) {:fingerprint fingerprint})
    fingerprint))

(defn get-or-create-field-values! [field]
  (or (app-db/select-one :model/FieldValues :field_id (:id field))
      (first (app-db/insert! :model/FieldValues [{:field_id (:id field)
                                                  :values (vec (sort (distinct (remove nil? (column-values field)))))
                                                  :has_more_values false}]))))
